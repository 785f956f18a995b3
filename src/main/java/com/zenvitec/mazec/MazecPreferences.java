/*
 * Holds the handwriting keyboard's user settings as public fields with build-dependent defaults,
 * and copies them to and from SharedPreferences. load reads each key with the field's current
 * value as the fallback, so a missing key keeps the default. save writes the fields back and
 * commits. Per-language filter values live in a private map, which getFilters and putFilters turn
 * into and out of one comma-separated "lang:value" string. BuildOption and the all flag passed to
 * load decide which tablet, vendor and extra fields are read or written.
 */
package com.zenvitec.mazec;

import android.content.SharedPreferences;
import android.util.Log;

import com.zenvitec.mazec.stroke.StrokeConstants;

import java.util.HashMap;
import java.util.Map;

public class MazecPreferences {
    /**
     * Filter value per language code; load replaces the whole map and getFilter falls back to 0
     * for languages not in it.
     */
    private Map<String,Integer> filters = new HashMap<String,Integer>();
    public int lineWidthType = 0;
    public int lineColor = StrokeConstants.DEFAULT_STROKE_COLOR;
    public boolean autoScrollEnabled = true;
    public int autoScrollDelay = 600;
    public boolean fullscreenEnabled = false;
    public boolean autoCommitEnabled = false;
    public int autoCommitDelay = 1000;
    public int autoScrollAreaWidth = 26;
    public float wordspacingCoef = 0.4f;
    /**
     * Paid builds default to mode 2 and FREE builds to mode 1; load may override inputMode, but
     * inputModeInReedit is neither loaded nor saved in this class.
     */
    public int inputMode = (BuildOption.PRODUCT_TYPE != BuildOption.ProductType.FREE)? 2 : 1;
    public int inputModeInReedit = (BuildOption.PRODUCT_TYPE == BuildOption.ProductType.FREE)? 1 : 2;
    public int useButtonType = 1;
    public String inputLang = null;
    public int mazecHeightRank = 4;
    // TABLET only
    public boolean dispFilterList = false;
    public boolean dispColorList = false;
    public boolean dispWidthList = false;
    public boolean isHigherHwPanel = (BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG);
    public boolean isBaselineUp = false;
    public boolean showCnvCandidates = BuildOption.DeviceType.TABLET == BuildOption.DEVICE_TYPE;    // default: phone=hw, tablet=cnv
    // Samsung only
    public boolean showAdvertisement = true;
    public String mazecSettingPassword = "";
    public boolean isAutoLearningEnabled = true;
    public boolean isPrevNextKeysEnabled = false;
    public boolean learnConversionEnabled = true;
    public boolean learnRecognitionEnabled = true;

    public void load(SharedPreferences sp) {
    	load(sp, false);
    }

    /**
     * When all is false, the tablet block runs only on tablet builds and the Samsung block only on
     * Samsung builds, and the password, auto-learning and prev/next key flags are skipped; passing
     * true reads every key whatever the device. Absent keys keep the current field values.
     */
    public void load(SharedPreferences sp, boolean all) {
        // load setting
        this.inputMode = sp.getInt("input_mode", this.inputMode);
        this.filters = getFilters(sp);
        this.lineWidthType = sp.getInt("selected_lwt", lineWidthType);
        this.lineColor = sp.getInt("selected_color", lineColor);
        this.autoScrollEnabled = sp.getBoolean("auto_scroll_enabled", autoScrollEnabled);
        this.autoScrollDelay = sp.getInt("auto_scroll_delay", autoScrollDelay);
        this.fullscreenEnabled = sp.getBoolean("fullscreen_enabled", fullscreenEnabled);
        this.autoCommitEnabled = sp.getBoolean("auto_commit_enabled", autoCommitEnabled);
        this.autoCommitDelay = sp.getInt("auto_commit_delay", autoCommitDelay); 
        this.wordspacingCoef = sp.getFloat("wordspacing_coef", wordspacingCoef); 
        // Stored as a string and parsed here; a non-numeric value throws NumberFormatException out
        // of load, leaving the fields assigned above updated and the rest unchanged.
        this.autoScrollAreaWidth = Integer.parseInt(sp.getString("auto_scroll_area_width", Integer.toString(autoScrollAreaWidth))); 
        // Set to 1 on every load whatever was stored.
        this.useButtonType = 1;
        this.showCnvCandidates = sp.getBoolean("show_cnv_candidates", showCnvCandidates);
        this.inputLang = sp.getString("input_language", inputLang);
        // On the first launch no "input_language" key exists, so inputLang would stay null; the
        // config default fills it.
        if(inputLang==null) inputLang = MazecConfig.DEFAULT_LANG;
        // Unlike the other keys, the fallback is the literal 4 rather than the current field, so a
        // missing key resets any in-memory change back to 4.
        this.mazecHeightRank = Integer.parseInt(sp.getString("mazec_height_rank", Integer.toString(4)));
        this.learnConversionEnabled = sp.getBoolean("learn_conversion_enabled", this.learnConversionEnabled); 
        this.learnRecognitionEnabled = sp.getBoolean("learn_recognition_enabled", this.learnRecognitionEnabled); 
        // TABLET
        if( all || BuildOption.DeviceType.TABLET == BuildOption.DEVICE_TYPE ) {
	        dispFilterList = sp.getBoolean("is_disp_filter_list", dispFilterList);
	        dispColorList = sp.getBoolean("is_disp_color_list", dispColorList);
	        dispWidthList = sp.getBoolean("is_disp_width_list", dispWidthList);
	        isHigherHwPanel = sp.getBoolean("is_higher_hw_panel", isHigherHwPanel);
	        isBaselineUp = sp.getBoolean("is_baseline_up", isBaselineUp);
        }
        if( all ) {
        	mazecSettingPassword = sp.getString("mazec_setting_password", mazecSettingPassword);                	
        	isAutoLearningEnabled = sp.getBoolean("is_auto_learning_enabled", isAutoLearningEnabled);                	
        	isPrevNextKeysEnabled = sp.getBoolean("is_prev_next_keys_enabled", isPrevNextKeysEnabled);
        }
        // SAMSUNG
        if( all || BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ) {
        	showAdvertisement = sp.getBoolean("is_show_advertisement", showAdvertisement);
        }
    }
    
    public int getFilter(String lang) {
        return !filters.containsKey(lang) ? 0 : filters.get(lang);    
    }
        
    public void setFilter(String lang, int filter) {
        filters.put(lang, filter);
    }

    /**
     * Parses "selected_filters", for example "ja:3,en:1" into {ja=3, en=1}. A piece without
     * exactly one colon, such as "ja" or "ja:" (split drops the trailing empty string), is
     * skipped. A non-integer value is logged and skipped, a repeated language keeps the last
     * value, and a missing key yields an empty map.
     */
    protected static Map<String,Integer> getFilters(SharedPreferences sp) {
        Map<String,Integer> filters = new HashMap<String,Integer>();
        String filtersExp = sp.getString("selected_filters", null);
        if (filtersExp != null) {
            String[] filterStrs = filtersExp.split(",");
            for(int ii = 0; ii < filterStrs.length; ii++) {
                String[] filterStr = filterStrs[ii].split(":",0);
                if (filterStr.length == 2) {
                    try {
                        filters.put(filterStr[0], Integer.valueOf(filterStr[1]));
                    } catch(NumberFormatException ex) {
                        Log.e("Mazec", String.format("Failed to parse filter preference %s %s", filtersExp, ex.getMessage()));
                    }
                }
            }
        }
        return filters;        
    }

    /**
     * Builds the inverse of the string getFilters reads, in HashMap iteration order, so the order
     * of the pairs is not fixed. An empty map removes the key rather than storing "". Commits its
     * own editor at once.
     */
    protected static void putFilters(Map<String,Integer> mapFilters, SharedPreferences sp) {
        SharedPreferences.Editor ed = sp.edit();
        StringBuilder filtersExp = new StringBuilder();
        for(Map.Entry<String,Integer> e : mapFilters.entrySet()) {
            String lang = e.getKey();
            int filter = e.getValue();
            if (filtersExp.length() > 0)
                filtersExp.append(",");
            filtersExp.append(lang).append(":").append(String.valueOf(filter));
        }
        if (filtersExp.length() > 0)
            ed.putString("selected_filters", filtersExp.toString());
        else
            ed.remove("selected_filters");
        ed.commit();
    }
    
    /**
     * Filters are committed first through their own editor, then the other fields in a second
     * commit. Tablet fields are written only on tablet builds and the advertisement flag only on
     * Samsung builds, matching load with all set to false.
     */
    public void save(SharedPreferences sp) {
        putFilters(filters, sp);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("input_mode", inputMode);
        spe.putInt("selected_lwt", lineWidthType);
        spe.putInt("selected_color", lineColor);
        spe.putBoolean("auto_scroll_enabled", autoScrollEnabled);
        spe.putInt("auto_scroll_delay", autoScrollDelay);
        spe.putBoolean("fullscreen_enabled", fullscreenEnabled);
        spe.putBoolean("auto_commit_enabled", autoCommitEnabled);
        spe.putInt("auto_commit_delay", autoCommitDelay);
        spe.putFloat("wordspacing_coef", wordspacingCoef);
        spe.putString("auto_scroll_area_width", Integer.toString(autoScrollAreaWidth));
        spe.putBoolean("show_cnv_candidates", showCnvCandidates);
        spe.putString("input_language", inputLang);
        spe.putString("mazec_height_rank", Integer.toString(mazecHeightRank));
        spe.putBoolean("learn_conversion_enabled", learnConversionEnabled); 
        spe.putBoolean("learn_recognition_enabled", learnRecognitionEnabled); 
        // TABLET
        if( BuildOption.DeviceType.TABLET == BuildOption.DEVICE_TYPE ) {
	        spe.putBoolean("is_disp_filter_list", dispFilterList);
	        spe.putBoolean("is_disp_color_list", dispColorList);
	        spe.putBoolean("is_disp_width_list", dispWidthList);
	        spe.putBoolean("is_higher_hw_panel", isHigherHwPanel);
	        spe.putBoolean("is_baseline_up", isBaselineUp);
        }
        // SAMSUNG
        if( BuildOption.DEVICE_VENDOR == BuildOption.DeviceVendor.SAMSUNG ) {        	
        	spe.putBoolean("is_show_advertisement", showAdvertisement);
        }
        spe.commit();
    }
}
