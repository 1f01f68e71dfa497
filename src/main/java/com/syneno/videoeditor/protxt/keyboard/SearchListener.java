/*
 * Callback that receives the text entered when the custom keyboard's Done key is pressed.
 */
package com.syneno.videoeditor.protxt.keyboard;

public interface SearchListener {

    public void searchResult(String name);

}
