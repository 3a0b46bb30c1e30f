// Stand-in for MPAndroidChart's Highlight: which value of which data set is picked; the charts,
// which draw nothing, pick none.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
