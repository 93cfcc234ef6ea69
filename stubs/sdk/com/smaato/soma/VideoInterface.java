// Stand-in for the Smaato SDK's VideoInterface: a prepared video ready to play.
package com.smaato.soma;

public interface VideoInterface {
	void start();
}
