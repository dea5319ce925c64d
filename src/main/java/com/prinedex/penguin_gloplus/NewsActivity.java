/*
 * On creation, shows the news layout with dithering enabled. It then starts NexusXmlChecker with
 * two ad-related addresses and calls NewsViewTask.showNewsView, which does not wait for the
 * checker.
 */
package com.prinedex.penguin_gloplus;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class NewsActivity extends Activity
{
    NexusXmlChecker updateChecker;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsmain);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER, WindowManager.LayoutParams.FLAG_DITHER);

        updateChecker = new NexusXmlChecker(this);
        updateChecker.execute("http://www.publisher.example/preload/ad.php?area=kr","http://www.publisher.example/preload/ad_time.php?area=kr");
        
        NewsViewTask.showNewsView();
    }

}
