// Stand-in for the OPPO (HeyTap) push SDK's DataMessage: one data (pass-through) message handed
// to the app's callback service. The app reads none of its fields.
package com.heytap.msp.push.mode;

public class DataMessage {
}
