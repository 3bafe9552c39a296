/*
 * Shows a splash image for two seconds after its views are bound, then opens MainActivity_ and
 * finishes. onDestroy cancels the pending jump, so a splash closed early does not start the main
 * screen.
 */
package com.selradex.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.selradex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {



    @ViewById(R.id.welcome) public ImageView iv;

    @AfterViews
    public void init(){
        // The handler is created here and read by onDestroy, so onDestroy relies on init having
        // already run.
        handler=new Handler();
        handler.postDelayed(mainRunnable, 2000);
    }
    private Handler handler;
    Runnable loginRunnable=new Runnable() {
        @Override
        public void run() {

            Intent intent = new Intent(WelcomeActivity.this,LoginActivity_.class);
            startActivity(intent);
            finish();
        }
    };
    Runnable mainRunnable=new Runnable() {

        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this,MainActivity_.class);
            startActivity(intent);
            finish();

        }
    };

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(mainRunnable);
        super.onDestroy();
    }

}
