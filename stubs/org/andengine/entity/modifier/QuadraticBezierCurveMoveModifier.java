// Stand-in for AndEngine (GLES2) QuadraticBezierCurveMoveModifier: moves the position along a quadratic Bezier curve.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.EaseLinear;

public class QuadraticBezierCurveMoveModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final float mX1, mY1, mX2, mY2, mX3, mY3;
	/**
	 * Only EaseLinear is accepted in this stub, where AndEngine takes any IEaseFunction.
	 */
	private final EaseLinear mEaseFunction;

	public QuadraticBezierCurveMoveModifier(final float pDuration, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final EaseLinear pEaseFunction) {
		super(pDuration);
		mX1 = pX1;
		mY1 = pY1;
		mX2 = pX2;
		mY2 = pY2;
		mX3 = pX3;
		mY3 = pY3;
		mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		final float t = mEaseFunction.getPercentage(pPercentageDone, 1);
		pItem.setPosition(value(value(mX1, mX2, t), value(mX2, mX3, t), t), value(value(mY1, mY2, t), value(mY2, mY3, t), t));
	}

	@Override
	public QuadraticBezierCurveMoveModifier deepCopy() {
		return new QuadraticBezierCurveMoveModifier(getDuration(), mX1, mY1, mX2, mY2, mX3, mY3, mEaseFunction);
	}
}
