// Stand-in for the SVGA player: parsing always fails, nothing is drawn (not the real library).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
