// Stand-in for the ytpa player library's Orientation (not served by any registry).
package com.thefinestartist.ytpa.enums;

public enum Orientation { AUTO }
