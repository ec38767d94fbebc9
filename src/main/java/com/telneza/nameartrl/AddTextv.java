/*
 * Builds its form in code: an EditText and an Add button. Add rejects text that is blank after
 * trimming, shows a toast and stays open. Otherwise it stores a new TextSticker made from the
 * untrimmed text in Share, raises chk_textSticker and finishes.
 */
package com.telneza.nameartrl;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telneza.utils.Share;
import com.xiaopo.flying.sticker.TextSticker;

/**
 * Takes a text for the canvas editor: a non-empty text becomes Share.textSticker, which the
 * editor puts on its canvas when it resumes.
 */
public class AddTextv extends AppCompatActivity
{
    EditText edt_text;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        edt_text = new EditText(this);
        edt_text.setHint(R.string.add_text);
        layout.addView(edt_text);
        Button btn_add = new Button(this);
        btn_add.setText("Add");
        layout.addView(btn_add);
        setContentView(layout);

        btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text = edt_text.getText().toString();
                // Text of only spaces counts as empty, but accepted text keeps its own leading and
                // trailing spaces.
                if (text.trim().isEmpty())
                {
                    Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The sticker and its flag are both set before finish(), so both are in place when
                // the previous screen resumes.
                Share.textSticker = new TextSticker(AddTextv.this).setText(text);
                Share.chk_textSticker = true;
                // Leaving without Add, for example with back, sets neither shared field.
                finish();
            }
        });
    }
}
