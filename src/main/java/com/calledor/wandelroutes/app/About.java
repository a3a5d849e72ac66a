/*
 * Shows a read-only screen whose text is the HTML body of the stored Page with id 6, loaded
 * through the shared database helper, with the back button made visible.
 */
package com.calledor.wandelroutes.app;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calledor.wandelroutes.app.database.DatabaseHelper;
import com.calledor.wandelroutes.app.models.Page;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class About extends BaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_main_back);
		btnBack.setVisibility(View.VISIBLE);
	
		int selectedPage = 6;
		RuntimeExceptionDao<Page, Integer> pageDao = DatabaseHelper.getHelper(this).getPageDataDao();
		// queryForId returns null when no row has id 6, so the body lookup below needs that row to
		// exist.
		Page currentPage = pageDao.queryForId(selectedPage);
		
		TextView body = (TextView) findViewById(R.id.about_body);
		body.setText(Html.fromHtml(currentPage.getBody()));	
	}
}
