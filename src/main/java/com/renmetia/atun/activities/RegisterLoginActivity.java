/*
 * Start screen that sends the user to login or registration and finishes itself on either choice,
 * so it leaves the back stack. onCreate sets the layout, wires both buttons and loads localized
 * labels. It then reads every permission the app's manifest requests and asks in one go for those
 * that CheckPermission reports as not held. Last, it swaps fonts over the whole content view when
 * the stored language code contains "my".
 */
package com.renmetia.atun.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renmetia.atun.R;
import com.renmetia.atun.WovoApplication;
import com.renmetia.atun.util.CheckPermission;
import com.renmetia.atun.util.ResourceUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*The start screen of the app, has two buttons ----
 * One For Login
 * One for Register
 * User can go the login screen to login using login button
 * User can go to register screen directly from this screen.*/

public class RegisterLoginActivity extends MainActivity {
    private Button loginBtn, registerBtn;
    private TextView welcomeToTv, wovoTv;
    ConstraintLayout rootLayout;
    boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);

        // These local buttons only carry the click listeners. initViews later fills the fields
        // with the same two views from the same ids, so initText can label them.
        Button loginBtn = findViewById(R.id.loginBtn);
        rootLayout = findViewById(R.id.rootRelativeLayout);
        Button registerBtn = findViewById(R.id.registerBtn);
        checkIfLoggedIn();

        //Launch Login Activity
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLoginActivity();
            }
        });
        //Launch Register Activity
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToRegisterActivity();
            }
        });
        initViews();
        initText();


        // Starts empty, so that if the package lookup throws, the lists below stay empty and no
        // permission request is made.
        String[] requestedPermissions = new String[0];
        try {
            // GET_PERMISSIONS fills requestedPermissions with every permission the manifest
            // declares, whether granted or not.
            PackageInfo packageInfo = WovoApplication.getInstance().getContext().getPackageManager()
                    .getPackageInfo(WovoApplication.getInstance().getContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;

            for (String permission: requestedPermissions){
                System.out.println("permissions requested "+ permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<String> permissions = new ArrayList<>(Arrays.asList(requestedPermissions));
        List<String> needingPermissions = new ArrayList<>();

        // Example: with CAMERA and ACCESS_FINE_LOCATION declared and only CAMERA held,
        // needingPermissions ends as [ACCESS_FINE_LOCATION].
        for(int i = 0; i < permissions.size(); i++){
            if(!CheckPermission.hasPermission(getApplicationContext(), permissions.get(i))){
                needingPermissions.add(permissions.get(i));
            }
        }

        String[] arrPermission = needingPermissions.toArray(new String[0]);
        // All missing permissions go out in one request with request code 1, so the user's answers
        // come back together in a single result callback carrying that code.
        if(arrPermission.length > 0){
            requstPermission(arrPermission);
        }
        // Runs after setContentView and initText, so the content view already holds every view
        // whose font is replaced.
        SharedPreferences sharedPreferences = WovoApplication.getInstance().getContext().getSharedPreferences("keepLogged", MODE_PRIVATE);
        String language = sharedPreferences.getString("current_language", "en-US");
        if(language.contains("my")){
            WovoApplication.fontChanger.replaceFonts(this.findViewById(android.R.id.content));
        }
    }

    private void requstPermission(String[] permissions){
        CheckPermission.requestPermissions(this, permissions, 1);
    }
    private void requstPermission(String permission){
        CheckPermission.requestPermissions(this, new String[]{permission}, 1);
    }
    private void initViews() {
        welcomeToTv = findViewById(R.id.welcomeToTextView);
        wovoTv = findViewById(R.id.wovoTextView);
        loginBtn = findViewById(R.id.loginBtn);
        registerBtn = findViewById(R.id.registerBtn);
    }
    private void initText() {
        welcomeToTv.setText(ResourceUtility.getString("welcomeTxt", "welcomeTxt"));
        // trim removes leading and trailing whitespace from the looked-up text before it is shown.
        wovoTv.setText(ResourceUtility.getString("welcomeToAtunTxt", "Welcome to Atun").trim() );
        loginBtn.setText(ResourceUtility.getString("login","Login"));
        registerBtn.setText(ResourceUtility.getString("registerTxt", "Register"));
    }

    /*Opens the login preferences; no redirect to home is made here.*/
    private void checkIfLoggedIn() {
        getSharedPreferences("keepLogged", MODE_PRIVATE);
    }

    @Override
    public void onBackPressed() {
          super.onBackPressed();
    }

    /*Go to home Activity*/
    private void goToHomeActivity() {
        // Like the two methods below, finishes this screen after starting the next one.
        Intent homeIntent = new Intent(this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    /*Go to login activity*/
    private void goToLoginActivity() {
        // Calling finish() right after startActivity removes this screen, so pressing Back on the
        // login screen does not come back here; registration works the same way.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }

    /*Go to register activity*/
    private void goToRegisterActivity() {
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        startActivity(registerIntent);
        finish();
    }
}
