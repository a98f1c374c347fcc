/*
 * Lets the user pick one of five reading font sizes and stores the choice under fontSize in the
 * default SharedPreferences as small, mid, big, bigger or huge. big is used when nothing is
 * stored. Each row's text is drawn at the size it stands for, and a check image marks the current
 * choice. onCreate finds the views, reads the stored value to place the check, then logs the page
 * view. Tapping a different row moves the check and saves the new value. Leaving by back or by a
 * fling sets flags in StatisticUtil and FontSizeState before the page finishes.
 */
package com.tortemex.news2.activity;

import com.tortemex.flaover.font.FontSize;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.RelativeLayoutWithFlingDetector;

import unnamed.FlingListener2;
import unnamed.FontSizeState;

public class FontSizeActivity extends AppBaseActivity implements View.OnClickListener,FlingListener2 {

    private View hugeItem;
    private View largeItem;
    private View bigItem;
    private View middleItem;
    private View smallItem;
    /**
     * Holds the check image of the current choice, not its row, because selectFontSize compares it
     * with the image passed in. It stays null if the stored value matches none of the five keys.
     */
    private View selectedItem;
    private TextView hugeText;
    private TextView largeText;
    private TextView bigText;
    private TextView middleText;
    private TextView smallText;
    /**
     * Assigned in loadFontSize and used again by saveFontSize when a new size is chosen.
     */
    private SharedPreferences prefs;
    private ImageView hugeImage;
    private ImageView largeImage;
    private ImageView bigImage;
    private ImageView middleImage;
    private ImageView smallImage;
    private RelativeLayoutWithFlingDetector flingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_size);
        initViews();
        // Must run after initViews, because applyFontSize needs the five check images already
        // found.
        loadFontSize();
        reportPage();
    }


    private void reportPage() {
        // The record is one string of key=value fields joined by $, holding id=noid, ref=ys and
        // the set page type.
        StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.page, "id=noid"
                + "$"
                + "ref=ys"
                + "$"
                + "type=" + StatisticUtil.StatisticPageType.set);
    }

    private void initViews(){
        flingLayout = (RelativeLayoutWithFlingDetector)findViewById(R.id.account_bind_wrapper);
        // Flings on the root layout come back through onAction.
        flingLayout.setOnFlingListener(this);
        hugeItem = findViewById(R.id.font_size_huge);
        bigItem = findViewById(R.id.font_size_big);
        largeItem = findViewById(R.id.font_size_large);
        middleItem = findViewById(R.id.font_size_middle);
        smallItem = findViewById(R.id.font_size_small);
        hugeText = (TextView) findViewById(R.id.font_size_huge_text);
        bigText = (TextView) findViewById(R.id.font_size_big_text);
        largeText = (TextView) findViewById(R.id.font_size_large_text);
        middleText = (TextView) findViewById(R.id.font_size_middle_text);
        smallText = (TextView) findViewById(R.id.font_size_small_text);
        // Runs once the five text views are found; the check images are looked up afterwards.
        applyTextSizes();
        hugeImage = (ImageView) findViewById(R.id.font_size_huge_img);
        bigImage = (ImageView) findViewById(R.id.font_size_big_img);
        largeImage = (ImageView) findViewById(R.id.font_size_large_img);
        middleImage = (ImageView) findViewById(R.id.font_size_middle_img);
        smallImage = (ImageView) findViewById(R.id.font_size_small_img);
        hugeItem.setOnClickListener(this);
        bigItem.setOnClickListener(this);
        largeItem.setOnClickListener(this);
        middleItem.setOnClickListener(this);
        smallItem.setOnClickListener(this);
    }

    private void loadFontSize(){
        prefs  = PreferenceManager.getDefaultSharedPreferences(this);
        // When no fontSize entry is stored, the value falls back to big.
        applyFontSize(prefs.getString("fontSize", "big"));
    }

    private void applyFontSize(String fontSizeValue) {
        // Each branch makes one image visible and hides the other four with GONE. A value matching
        // none of the five keys changes nothing.
        if ("mid".equals(fontSizeValue)) {
            selectedItem = middleImage;
            middleImage.setVisibility(View.VISIBLE);
            bigImage.setVisibility(View.GONE);
            smallImage.setVisibility(View.GONE);
            largeImage.setVisibility(View.GONE);
            hugeImage.setVisibility(View.GONE);
        } else if ("small".equals(fontSizeValue)) {
            selectedItem = smallImage;
            smallImage.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
            largeImage.setVisibility(View.GONE);
            hugeImage.setVisibility(View.GONE);
        } else if ("big".equals(fontSizeValue)) {
            selectedItem = bigImage;
            bigImage.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.GONE);
            smallImage.setVisibility(View.GONE);
            largeImage.setVisibility(View.GONE);
            hugeImage.setVisibility(View.GONE);
        } else if ("bigger".equals(fontSizeValue)) {
            selectedItem = largeImage;
            largeImage.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
            smallImage.setVisibility(View.GONE);
            hugeImage.setVisibility(View.GONE);
        } else if ("huge".equals(fontSizeValue)){
            selectedItem = hugeImage;
            hugeImage.setVisibility(View.VISIBLE);
            middleImage.setVisibility(View.GONE);
            bigImage.setVisibility(View.GONE);
            smallImage.setVisibility(View.GONE);
            largeImage.setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View v) {
        // Each row id maps to its check image and stored key; the large row stores bigger.
        switch(v.getId()){
            case R.id.back:
                onBackPressed();
                break;
            case R.id.font_size_small:
                selectFontSize(smallImage,"small");
                break;
            case R.id.font_size_middle:
                selectFontSize(middleImage,"mid");
                break;
            case R.id.font_size_big:
                selectFontSize(bigImage,"big");
                break;
            case R.id.font_size_large:
                selectFontSize(largeImage,"bigger");
                break;
            case R.id.font_size_huge:
                selectFontSize(hugeImage, "huge");
                break;
            default:
                break;
        }
    }

    private void applyTextSizes() {
        // Each row previews its own size: FontSize.valueOf finds the entry by the same keys used
        // in the preferences, and getName supplies the label.
        hugeText.setTextSize(FontSize.valueOf("huge").size());
        largeText.setTextSize(FontSize.valueOf("bigger").size());
        bigText.setTextSize(FontSize.valueOf("big").size());
        middleText.setTextSize(FontSize.valueOf("mid").size());
        smallText.setTextSize(FontSize.valueOf("small").size());
        hugeText.setText(FontSize.huge.getName());
        largeText.setText(FontSize.bigger.getName());
        bigText.setText(FontSize.big.getName());
        middleText.setText(FontSize.mid.getName());
        smallText.setText(FontSize.small.getName());
    }

    private void selectFontSize(View item,String fontSize){
        // Tapping the row that is already chosen does nothing, so the same value is not saved
        // again.
        if(selectedItem!=item){
            applyFontSize(fontSize);
            saveFontSize(fontSize);
        }
    }

    private void saveFontSize(String fontSizeValue){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("fontSize", fontSizeValue);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // Both flags are set before finish and the reversed slide animation.
        StatisticUtil.backFromSubPage = true;
        FontSizeState.backPressed = true;
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onAction(int direction) {
        // Only direction value 2 leads back; any other value is ignored.
        if (direction == 2) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
