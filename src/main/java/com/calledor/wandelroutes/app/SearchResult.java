/*
 * Shows the searchresult layout and nothing else; it holds no state or listeners.
 */
package com.calledor.wandelroutes.app;

import android.app.Activity;
import android.os.Bundle;

public class SearchResult extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);
	}
}
