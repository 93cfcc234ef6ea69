/*
 * Lists the app stores a cross-reference ad can send the user to, each with a name and the package
 * of its store app. checkMarket looks for that package among installed apps, and openMarket hands
 * a URL to the store. AMAZON and ANDROID open the URL with a plain ACTION_VIEW intent. NOOK first
 * requests the URL without following redirects, takes a product id from the redirect target, and
 * launches the Nook shop action with that id.
 */
package com.xi.crossreference;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CRMarket {
    NOOK("Nook", "com.bn.nook.shop") {
        @Override
        public void openMarket(Context pContext, WebView pView, String pUrlString) {
            String ean = "";
            try {
                URL url = new URL(pUrlString);
                HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so the Location header of the first response can be
                // read; the product id is in that target.
                ucon.setInstanceFollowRedirects(false);
                URL secondURL = new URL(ucon.getHeaderField("Location"));
                ean = getEanByUrl(secondURL);
            } catch (MalformedURLException e) {
                Log.e(class_tag, "MalformedURLException in shouldOverrideUrlLoading()", e);
            } catch (IOException e) {
                Log.e(class_tag, "IOException in shouldOverrideUrlLoading()", e);
            }

            // This runs even when the lookup failed, in which case the extra carries an empty id.
            Intent i = new Intent();
            i.setAction("com.bn.sdk.shop.details");
            i.putExtra("product_details_ean", ean); 
            pContext.startActivity(i);
        }

        private String getEanByUrl(URL barnesandnobleURL) {
            // Example: a path containing "/e/123abc?x=1" matches "/e/123abc" and yields "123abc";
            // \w stops at the first non-word character.
            Pattern pattern = Pattern.compile("/e/\\w+");
            Matcher matcher = pattern.matcher(barnesandnobleURL.toString());
            String nookEan = "";

            if (matcher.find()) {
                nookEan = matcher.group().replace("/e/", ""); 
            } else {
                Log.w(class_tag, "Nook ean is empty!");
            }
            return nookEan;
        }
    },
    AMAZON("amazon", "com.amazon.venezia"), ANDROID("android", "com.android.vending");

    private static final String class_tag = CRMarket.class.getSimpleName();

    private final String mName;
    private final String mPackageName;

    private CRMarket(String pName, String pPackageName) {
        mName = pName;
        mPackageName = pPackageName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Linear scan of all installed packages; the flag 0 asks for no extra package details.
     */
    public boolean checkMarket(Context pContext) {
        boolean found = false;
        PackageManager pm = pContext.getPackageManager();
        List<PackageInfo> packges = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packges) {
            if (mPackageName.equals(packageInfo.packageName)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    public void openMarket(Context pContext, WebView pView, String pUrlString) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pUrlString));
        pContext.startActivity(viewIntent); 
    }
}
