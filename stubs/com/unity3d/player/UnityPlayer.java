// Stand-in for Unity's UnityPlayer (outside host program): UnitySendMessage records what it was
// sent, in order, as "object.method: message".
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only recorded here; Unity would deliver it.
		sentMessages.add(gameObject + "." + method + ": " + message);
	}
}
