package com.zalrobex.mediamangalam.activity;

import com.zalrobex.mediamangalam.R;

/**
 * The side menu's rows, by position: 0 home, 1 to 7 the categories of MoreNewsActivity, 8
 * settings.
 */
public class Config {

    public static String[] prgmNameList = {"HOME", "MOVIES", "HEALTH", "CULTURAL", "MUKHAMUKHAM",
            "TECH", "WOMEN", "LIME LIGHT", "SETTINGS"};

    public static int[] prgmImages = {R.drawable.menu_home, R.drawable.menu_movies,
            R.drawable.menu_health, R.drawable.menu_cultural, R.drawable.menu_mukhamukham,
            R.drawable.menu_tech, R.drawable.menu_women, R.drawable.menu_lime_light,
            R.drawable.menu_settings};
}
