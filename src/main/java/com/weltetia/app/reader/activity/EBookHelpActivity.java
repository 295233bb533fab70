/*
 * Shows one of two help pages, selected by the int "key" extra. A value of 2 loads the ebook_help1
 * layout titled for purchase help, and 1 loads ebook_help2 titled for online reading help.
 */
package com.weltetia.app.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.weltetia.app.reader.R;
import com.weltetia.app.reader.util.MyActivity;

/**
 * 电子书购买帮助or在线畅读帮助
 */
public class EBookHelpActivity extends MyActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            // Any other value, including the -1 default for a missing extra, sets no content view,
            // so the screen stays blank.
            int type = intent.getIntExtra("key", -1);
            if(type==2){
                setContentView(R.layout.ebook_help1);
                TextView textView=(TextView)findViewById(R.id.righttextview);
                textView.setText("电子书购买帮助");
            }else if(type==1){
                setContentView(R.layout.ebook_help2);
                TextView textView=(TextView)findViewById(R.id.righttextview);
                textView.setText("在线畅读帮助");
            }
        }
    }

}
