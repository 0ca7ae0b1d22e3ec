/*
 * Shows each WordRecord of the list as one row of R.layout.simplerow, with the word in bold, two
 * spaces, then its meaning in black. The adapter keeps the same list it hands to ArrayAdapter, so
 * getView reads rows from the list whose size the base class reports.
 */
package ogle.epal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ogle.epal.jawi.R;

public class WordItemAdapter extends ArrayAdapter<WordRecord> {

	private Context context;
	private ArrayList<WordRecord> rawWords;
	private String currLang;
	
	public WordItemAdapter(Context context, ArrayList<WordRecord> rawWords, String curLang) {
		super(context, R.layout.simplerow, rawWords);
		this.context = context;
		this.rawWords = rawWords;
		this.currLang = curLang;
	}
	
	/**
	 * A fresh row is inflated on every call and convertView is not reused; a null record still
	 * returns the empty inflated row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // 1. Create inflater 
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    // 2. Get rowView from inflater
	    View v = inflater.inflate(R.layout.simplerow, null);
	    
	    // 3. Set the text for textView 
	    
	    WordRecord row = rawWords.get(position);
	    if(row != null){
		    TextView rowTextView = v.findViewById(R.id.rowTextViewOnlineRes);
		    
		    
		    // Text is right-aligned only for "MY"; a null language code leaves the default
		    // alignment.
		    if("MY".equals(this.currLang)){
		    	rowTextView.setGravity(Gravity.RIGHT);
			}
		    
			if (rowTextView != null) {
				String w = "<b>"+row.word+"</b>&nbsp;&nbsp;";
				String m = "<font color=\"#000000\">"+row.meaning+"</font>";
			    rowTextView.setText(Html.fromHtml(w+m));
			    // The view's id becomes the record id, so a later lookup by
			    // R.id.rowTextViewOnlineRes on this row no longer finds it.
			    rowTextView.setId(row.id);
			    rowTextView.setBackgroundResource(R.drawable.row_bg);
			    rowTextView.setTextColor(Color.BLACK);
			}
	    }
	    
	    return v;
	    
	}
}
