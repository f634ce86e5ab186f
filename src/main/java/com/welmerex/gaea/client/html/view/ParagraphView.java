/*
 * A paragraph element view that keeps all of DivView's layout and drawing unchanged.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.Element;

public class ParagraphView extends DivView {

    public ParagraphView(Element elem) {
        super(elem);
    }
}
