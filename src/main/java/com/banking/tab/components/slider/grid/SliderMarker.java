/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.banking.tab.components.slider.grid;

public interface SliderMarker {
}
