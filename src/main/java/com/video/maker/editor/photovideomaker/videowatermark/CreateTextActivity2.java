/*
 * A text entry screen prefilled from the "text" extra. Done stores the EditText itself in the
 * static AppUtils.editedText, sets RESULT_OK and closes. The caller reads the text from that field
 * once the result arrives. Going back leaves RESULT_CANCELED and does not touch the field.
 */
package com.video.maker.editor.photovideomaker.videowatermark;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import utils.AppUtils;

/** Edits the text of the "text" extra; Done hands it back through AppUtils.editedText. */
public class CreateTextActivity2 extends AppCompatActivity {
    public EditText editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        editText.setHint("Type your text");
        // A missing extra gives null, which leaves the field empty.
        editText.setText(getIntent().getStringExtra("text"));
        layout.addView(editText);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view itself is handed over, not its text, so the reader sees whatever it
                // holds when read.
                AppUtils.editedText = editText;
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }
}
