/*
 * Fetches one ad off the UI thread and hands it to its AdLayout. The request values are copied at
 * construction, and the layout is held weakly so nothing happens once it is collected. run pushes
 * the colors into the layout's AdManager, blocks on getAd, records the request URL and calls
 * showReceivedAd, which may schedule the next run.
 */
package com.xi.ad;

import java.lang.ref.WeakReference;

public class LoadAdRunnable implements Runnable
{
   private WeakReference<AdLayout> adLayoutReference;
   private int mTextColor, mBgColor;
   private int mAge;
   private String mGender;
   private String mLatitude, mLongtitude;
   
   public LoadAdRunnable(AdLayout adLayout, int textColor, int bgColor, int age, String gender, String latitude, String longtitude)
   {
      adLayoutReference = new WeakReference<AdLayout>(adLayout);
      mTextColor        = textColor;
      mBgColor          = bgColor;
      mAge				= age;
      mGender			= gender;
      mLatitude			= latitude;
      mLongtitude		= longtitude;
   }
   
   @Override
   public void run()
   {
      AdLayout adLayout = adLayoutReference.get();
      if(adLayout!=null)
      {
         adLayout.getAdManager().setFontColor(mTextColor);
         adLayout.getAdManager().setBGColor(mBgColor);

         String nextAd = adLayout.getAdManager().getAd(mAge, mGender, mLatitude, mLongtitude);
         String responseUrl = adLayout.getAdManager().getUrl(); 

         adLayout.setResponseUrl(responseUrl);
         adLayout.showReceivedAd(nextAd);
      }
   }
}
