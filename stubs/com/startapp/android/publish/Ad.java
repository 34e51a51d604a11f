// Stand-in for the StartApp ad SDK: it shows no ad. An ad that was asked for.
package com.startapp.android.publish;

public class Ad {
}
