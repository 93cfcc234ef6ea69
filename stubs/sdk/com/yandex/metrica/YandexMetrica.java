// Stand-in for the Yandex AppMetrica SDK's YandexMetrica: the calls this project makes have no
// effect here (no analytics are sent).
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
	public static void activate(Context context, String apiKey) {
	}

	public static void enableActivityAutoTracking(Application application) {
	}
}
