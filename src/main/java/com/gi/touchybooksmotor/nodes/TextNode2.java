/*
 * Builds a GITextNode label from font name, font size, paragraphs, field size and alignment taken
 * from the params. It keeps the label so that setText, from TextSetter, can replace its string
 * later, which only works after createNode has run.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.cc2d.GITextNode;
import com.gi.touchybooksmotor.texture.ValueParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class TextNode2 extends ActorNode implements TextSetter {
    /**
     * Null until createNode assigns it.
     */
    private GITextNode textNode;


    public TextNode2(HashMap<String, Object> properties){
        super(properties);
    }

    @Override
    public CCNode createNode(HashMap<String, Object> params){
        String fontName;
        String fontSizeStr;
        String[] paragraphs;
        String fieldSizeStr;
        CGSize fieldSize;
        String fontAlignmentStr;
        CCLabel.TextAlignment fontAlignment;

        Boolean auxAutomaticPosition;

        fontName = (String)params.get("fontName");
        assert(fontName != null) : "Text node must have a font name";
        fontSizeStr = (String)params.get("fontSize");
        assert(fontSizeStr != null) : "Text node must have a font size";

        // Parse paragraphs
        Object paragraphsObj = params.get("paragraphs");
        // Accepts either a String[] or an ArrayList<String>; any other type throws
        // ClassCastException from the fallback cast.
        if (paragraphsObj != null){
            try {
                paragraphs = (String[]) paragraphsObj;
            }catch (ClassCastException e){
                ArrayList<String> paragraphsArrayList = (ArrayList<String>)paragraphsObj;
                // convert to array
                paragraphs = new String[paragraphsArrayList.size()];
                paragraphs = paragraphsArrayList.toArray(paragraphs);
            }
        } else
            paragraphs = null;

        fieldSizeStr = (String)params.get("fieldSize");
        assert(fieldSizeStr != null) : "Text node must have a fieldSize";
        fieldSize = ValueParser.parseSize(fieldSizeStr);

        // The field size is scaled with the screen only when automaticPosition is true in these
        // params.
        auxAutomaticPosition = (Boolean)params.get("automaticPosition");
        if (auxAutomaticPosition != null && auxAutomaticPosition)
            fieldSize = ScreenScaler.getInstance().scaleSize(fieldSize);

        // The match ignores case; anything other than "right" or "center", including null, gives
        // LEFT.
        fontAlignmentStr = (String)params.get("fontAlignment");
        if (fontAlignmentStr != null && fontAlignmentStr.equalsIgnoreCase("right"))
            fontAlignment = CCLabel.TextAlignment.RIGHT;
        else if (fontAlignmentStr != null && fontAlignmentStr.equalsIgnoreCase("center"))
            fontAlignment = CCLabel.TextAlignment.CENTER;
        else
            fontAlignment = CCLabel.TextAlignment.LEFT;

        // The paragraphs are joined by ValueParser.joinLines; the font size goes through
        // Integer.parseInt, so a value such as "12.5" throws NumberFormatException.
        String fullString = ValueParser.joinLines(paragraphs);

        // Creates the text node
        GITextNode theTextnode = new GITextNode(fullString, fieldSize, fontAlignment, fontName, Integer.parseInt(fontSizeStr));
        textNode = theTextnode;

        return theTextnode;
    }

    /**
     * Depends on createNode having run, since textNode is only assigned there.
     */
    @Override
    public void setText(String text){
        textNode.setString(text);
    }
}
