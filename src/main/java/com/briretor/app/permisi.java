/*
 * Second gate of the start-up flow. If the "getmaids" preferences already hold "permisi_agree",
 * the activity jumps straight to masuk and closes. Otherwise it requests external storage read and
 * write permission through the Permissions library, and the result decides what the accept button
 * does. After a grant, a tap stores the agreement and opens masuk; after a denial, a tap just
 * closes the screen. Until the library calls back, the button has no click listener, so taps do
 * nothing.
 */
package com.briretor.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class permisi extends AppCompatActivity 
{
    SharedPreferences prefs;
    Context context = this;
    String permissionAgree;
    private Button acceptButton;


    /**
     * Back closes the screen without storing anything, so this step is not marked as done.
     */
    @Override
    public void onBackPressed() { 
        finish(); } 
@Override
                                     
public void onCreate(Bundle savedInstanceState) {
   // The no-title feature has to be requested before the content view is set.
   supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
   super.onCreate(savedInstanceState);
   setContentView(R.layout.permisi);
    

        prefs = this.getSharedPreferences("getmaids", Context.MODE_PRIVATE);
        // Any stored value counts as agreement; null means the key was never written.
        permissionAgree = prefs.getString("permisi_agree", null);

        if (permissionAgree != null) {
            Intent n = new Intent(permisi.this, masuk.class);
            startActivity(n);
            finish();
        }
        else
        {

            acceptButton = findViewById(R.id.permisi_accept);


            // The message is the rationale text the library can show when asking, and the two
            // titles label its rationale and settings dialogs.
            com.nabinbhandari.android.permissions.Permissions.check(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, "Required permission for favorits, recents read",
                    new com.nabinbhandari.android.permissions.Permissions.Options().setRationaleDialogTitle("Info").setSettingsDialogTitle("Warning"),
                    new com.nabinbhandari.android.permissions.PermissionHandler() {
                @Override
                public void onGranted() {
                    acceptButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            SharedPreferences.Editor editor = getSharedPreferences("getmaids", MODE_PRIVATE).edit();
                            editor.putString("permisi_agree", "agree");
                            editor.putBoolean("isPlugin", true);
                            // commit writes synchronously, so both flags are saved before masuk
                            // starts.
                            editor.commit();
                            Intent n = new Intent(permisi.this, masuk.class);
                            startActivity(n);
                            finish();
                        }

                    });
                }

                @Override
                public void onDenied(Context deniedContext, ArrayList<String> deniedPermissions) {
                    acceptButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            finish();
                        }

                    });
                }
            });
        }
    }
}
