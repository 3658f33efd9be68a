/*
 * Shows the app's About screen: a title header, an HTML block with app name, version, edition and
 * contact links, and five centred buttons for website, rating, more apps, changelog and license.
 * onCreate reads the app label, inflates R.layout.about, then calls addHeader and buildContent on
 * two views from that layout. Both builders create views from the activity, and buildContent and
 * addSeparator read the context field, which onCreate must set first. Each button's click handling
 * lives in a listener object that receives this activity.
 */
package de.peldevel.apk.autostarter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.autostarter.util.ui.ThemeUtil;

public class About extends Activity {
	/**
	 * Set to this activity in onCreate and used as the Context for every view built in
	 * buildContent and addSeparator; it is null until then.
	 */
	Context context;

    /**
     * Text sizes used by addHeader through setTextSize, and by buildContent, where sizeXLarge is
     * written into a FONT tag as "+20".
     */
    public final int sizeSmall = 5;
    public final int sizeMedium = 8;
    public final int sizeLarge = 15;
    public final int sizeXLarge = 20;
    public final int sizeHuge = 23;
    public final int sizeTitle = 25;

    /**
     * Filled from the PackageManager in onCreate before buildContent puts it into the heading;
     * stays "" if the lookup fails.
     */
    String appLabel = "";

	private void buildContent(TableLayout table) {
		String version = "";

        // Any lookup failure is swallowed, so the heading then shows no version number.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	    } catch(Exception e) {}

	    // The edition suffix depends only on the static AppSettings.isDonateVersion flag at the
	    // time the screen is built.
	    String edition = (AppSettings.isDonateVersion ? " （捐赠版）" : " (free)");

	    // Html.fromHtml turns this markup into styled text, and the anchors become tappable only
	    // because of the LinkMovementMethod set below. The market link is built from the runtime
	    // package name.
	    String htmlContent =
			    "<h1><b>" + appLabel + " " + version + edition +
			    "</b></h1>" +
			    "<br>" +
			    "<FONT SIZE=+6>" + getString(R.string.about_email) + ": <a href=\"mailto:contact@app-maker.example\">contact@app-maker.example</a></FONT>" +
			    "<br>" +
			    "<br>" +
			    "<FONT SIZE=+6>" + getString(R.string.about_website) + ": <a href=\"http://app-maker.example\">http://app-maker.example</a></FONT>" +
			    "<br>" +
			    "<br>" +
			    "<FONT SIZE=+6>" + getString(R.string.about_market) + ": <a href=\"https://market.android.com/details?id=" + getPackageName() + "\">" + getPackageName() + "</a></FONT>" +
			    "<br>" +
			    "<br>" +
			    "<br>" +
			    getString(R.string.about_bugs) +
			    "<br><br><br>" +
                "<FONT SIZE=+" + sizeXLarge + ">汉化组 | 小明<br>" +
                "主页：<a href=\"http://www.translators.example\">http://www.translators.example</a><br>" +
                "论坛：<a href=\"http://bbs.translators.example\">http://bbs.translators.example</a></FONT>" +
                "<br>";

	    TextView text = new TextView(context);
	    text.setText(Html.fromHtml(htmlContent));
	    text.setMovementMethod(LinkMovementMethod.getInstance());
	    text.setGravity(Gravity.CENTER_HORIZONTAL);
	    text.setMaxWidth(369);
	    TableRow contentRow = new TableRow(context);
	    contentRow.addView(text);
	    table.addView(contentRow);

	    addSeparator(table);

		// website button

		contentRow = new TableRow(context);
		// Each button row is a horizontal LinearLayout of three buttons with weights 0.2, 0.6 and
		// 0.2. They split the row's spare width 1:3:1, which keeps the labelled middle button
		// centred. The outer two are INVISIBLE rather than GONE, so they keep their space.
		LinearLayout l = new LinearLayout(context);
		Button b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		b = new Button(context);
		b.setText(getString(R.string.about_website));
		b.setOnClickListener(new AboutWebsiteListener(this));
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.6f
		));
		// The middle button is remembered so its width can be set after the row is attached. The
		// same width value is then reused for the rows below.
		Button centerButton = b;

		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		contentRow.addView(l);
		table.addView(contentRow);

		int width = centerButton.getLayoutParams().width;
		centerButton.setWidth(width);

		// The next four blocks repeat the same three-button pattern, changing only the label and
		// the listener class.
		addSeparator(table);

		// rate app button

		contentRow = new TableRow(context);
		l = new LinearLayout(context);
		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		b = new Button(context);
		b.setText(getString(R.string.about_rate));
		b.setOnClickListener(new RateAppClickListener(this));
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.6f
		));
		centerButton = b;

		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		contentRow.addView(l);
		table.addView(contentRow);

		centerButton.setWidth(width);

		addSeparator(table);

		// more apps button

		contentRow = new TableRow(context);
		l = new LinearLayout(context);
		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		b = new Button(context);
		b.setText(getString(R.string.about_apps));
		b.setOnClickListener(new AppsClickListener(this));
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.6f
		));
		centerButton = b;

		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		contentRow.addView(l);
		table.addView(contentRow);

		centerButton.setWidth(width);

		addSeparator(table);

		// changelog button

		contentRow = new TableRow(context);
		l = new LinearLayout(context);
		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		b = new Button(context);
		b.setText(getString(R.string.about_changelog));
		b.setOnClickListener(new ChangelogClickListener(this));
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.6f
		));
		centerButton = b;

		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		contentRow.addView(l);
		table.addView(contentRow);

		centerButton.setWidth(width);

		addSeparator(table);

		// license button

		contentRow = new TableRow(context);
		l = new LinearLayout(context);
		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		b = new Button(context);
		b.setText(getString(R.string.about_license));
		b.setOnClickListener(new LicenseClickListener(this));
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.6f
		));
		centerButton = b;

		b = new Button(context);
		b.setVisibility(View.INVISIBLE);
		l.addView(b, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT,
				0.2f
		));

		contentRow.addView(l);
		table.addView(contentRow);

		centerButton.setWidth(width);

		addSeparator(table);
	}

	/**
	 * Builds a vertical block: blank spacer, centred title, spacer, a gray line two pixels high
	 * and as wide as the display, then another spacer. The spacers are empty TextViews whose
	 * height comes from their text size.
	 */
	private void addHeader(LinearLayout layout) {
        LinearLayout mainlayout = new LinearLayout(this);
		mainlayout.setOrientation(LinearLayout.VERTICAL);

		TextView sep = new TextView(this); sep.setTextSize(sizeSmall);
		mainlayout.addView(sep);
		TextView header = new TextView(this);
		header.setTextSize(sizeTitle);
		header.setText(getString(R.string.about));
		header.setGravity(Gravity.CENTER_HORIZONTAL);
		mainlayout.addView(header);
		sep = new TextView(this); sep.setTextSize(sizeSmall);
		mainlayout.addView(sep);
		TextView horizontalLine = new TextView(this); horizontalLine.setTextSize(1);
		horizontalLine.setBackgroundColor(Color.GRAY);
		horizontalLine.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		horizontalLine.setHeight(2);
		mainlayout.addView(horizontalLine);
		sep = new TextView(this); sep.setTextSize(sizeMedium);
        mainlayout.addView(sep);

		// Inserted at index 0, so the header appears above any children the inflated layout
		// already has.
		layout.addView(mainlayout, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The order matters: context must be set before the builders run, appLabel before buildContent
	 * uses it, and setContentView before findViewById can find the two target views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    context = this;

	    // If the label lookup throws, appLabel keeps its empty default and the screen is still
	    // built.
	    try {
			PackageManager pm = context.getPackageManager();
			appLabel = pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0)).toString();
		} catch(Exception e) {}

	    ThemeUtil.applyTheme(this);
	    setContentView(R.layout.about);
        addHeader((LinearLayout)findViewById(R.id.lLinearLabt));
	    buildContent((TableLayout)findViewById(R.id.lTableAbt));
	}

	/**
	 * Adds three table rows: a blank spacer at text size 3, a gray line one pixel high spanning
	 * the display width, and a blank spacer at text size 5.
	 */
	public void addSeparator(TableLayout table) {
		TableRow tableRow = new TableRow(context);
		TextView tv = new TextView(context); tv.setTextSize(3);
		tableRow.addView(tv);
		table.addView(tableRow);

		tableRow = new TableRow(context);
		tv = new TextView(context); tv.setTextSize(1);
		tv.setBackgroundColor(Color.GRAY);
		tv.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		tv.setHeight(1);
		tableRow.addView(tv);
		table.addView(tableRow);

		tableRow = new TableRow(context);
		tv = new TextView(context); tv.setTextSize(5);
		tableRow.addView(tv);
		table.addView(tableRow);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Every menu selection is passed to ActionTracker first. Only the action-bar home item is
	 * handled here, and it closes the screen the same way the back key does.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActionTracker.track(context);
		switch(item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
