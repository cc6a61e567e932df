/*
 * Lets the user edit a device name. The current name arrives as the "name" extra and fills the
 * text box. Submitting returns the edited text under "result" with RESULT_OK, and the up arrow
 * returns RESULT_CANCELED with no data.
 */
package com.galvovio.brick.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ActivityRename extends AppCompatActivity {

    //UI
    Button btn_submit;
    EditText rename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        //UI
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //device name
        String device_name = getIntent().getExtras().get("name").toString();
        //UI
        btn_submit = (Button)findViewById(R.id.btn_rename_submit);
        rename = (EditText)findViewById(R.id.rename_textview);
        // The launching intent must carry a "name" extra. Its value is shown through toString(),
        // so a non-text extra is displayed as its string form.
        rename.setText(device_name);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result = rename.getText().toString();
                Intent intent = new Intent();
                // The text is returned exactly as typed, including an empty string; no check is
                // made here.
                intent.putExtra("result", result);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()!=android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
        return true;
    }
}
