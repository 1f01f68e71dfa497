/*
 * Callback that receives a text string for translation; CustomKeyboard stores it through
 * intitiate.
 */
package com.syneno.videoeditor.protxt.keyboard;

public interface Translatesearchbutton {
    public void Translation(String name);
}
