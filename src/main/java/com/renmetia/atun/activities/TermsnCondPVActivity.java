package com.renmetia.atun.activities;

/**
 * The terms or privacy page opened from registration, before login; the same page as
 * SettingsTNCActivity's, chosen by the "TNCPP" extra ("tnc" or "privacy").
 */
public class TermsnCondPVActivity extends SettingsTNCActivity {
}
