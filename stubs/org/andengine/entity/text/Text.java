// Stand-in for AndEngine (GLES2) Text: holds its string; sized by the font, draws nothing.
package org.andengine.entity.text;

import android.graphics.Paint;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final CharSequence mText;

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, pFont.getSize());
		mText = pText;
		final Paint paint = new Paint();
		paint.setTextSize(pFont.getSize());
		setWidth(paint.measureText(pText.toString()));
	}

	public CharSequence getText() {
		return mText;
	}
}
