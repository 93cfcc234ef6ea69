// Stand-in for the Smaato SDK's VideoListener: the callbacks this project overrides.
package com.smaato.soma;

public interface VideoListener {
	void onVideoPrepared(VideoInterface videoInterface);
	void onVideoFinished(VideoInterface videoInterface);
}
