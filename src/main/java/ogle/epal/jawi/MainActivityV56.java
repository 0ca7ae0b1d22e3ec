/*
 * Sets up a two-page ViewPager whose pages are KeywordFragments, each told its language through
 * the "currentLang" argument, which is taken from LANGS at the page's position.
 */
package ogle.epal.jawi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import ogle.epal.jawi.FragmentV56.KeywordFragment;

/**
 * The launcher: two pages of KeywordFragment, "EN" (English keyword) first, then "MY" (Jawi
 * keyword).
 */
public class MainActivityV56 extends FragmentActivity {

	/**
	 * Page order: index 0 is "EN" and index 1 is "MY". getCount follows this array's length, and
	 * the tests reach the pages by these positions.
	 */
	private static final String[] LANGS = { "EN", "MY" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_v56);

		ViewPager pager = findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return LANGS.length;
			}

			@Override
			public Fragment getItem(int position) {
				// The language goes in as a fragment argument, which survives the fragment being
				// recreated. FragmentPagerAdapter calls getItem only when no fragment for that
				// position exists yet, so position 1 gives one fragment with currentLang "MY".
				Bundle args = new Bundle();
				args.putString("currentLang", LANGS[position]);
				Fragment fragment = new KeywordFragment();
				fragment.setArguments(args);
				return fragment;
			}
		});
	}
}
