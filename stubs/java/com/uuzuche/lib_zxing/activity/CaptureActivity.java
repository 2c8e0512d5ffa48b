package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for lib_zxing's CaptureActivity: the camera scan is a device, so the code's text is
 * typed into a text field instead; OK returns it as the activity result (RESULT_OK, CodeUtils
 * RESULT_TYPE = RESULT_SUCCESS and RESULT_STRING = the text; RESULT_FAILED when nothing was
 * typed). Back cancels with no data, as a scan left unfinished.
 */
public class CaptureActivity extends Activity {
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        codeEdit = new EditText(this);
        codeEdit.setSingleLine(true);
        layout.addView(codeEdit);
        Button okButton = new Button(this);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCode(codeEdit.getText().toString());
            }
        });
        layout.addView(okButton);
        setContentView(layout);
    }

    private void returnCode(String code) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(code)) {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
        } else {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, code);
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
