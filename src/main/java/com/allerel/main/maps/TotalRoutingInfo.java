package com.allerel.main.maps;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnenia.travelmaps.R;

/**
 * One step of the route being followed, as Framework.nativeGetRouteFollowingInfoGroup hands it
 * out: the distance to the turn with its units, and the kind of turn.
 */
public class TotalRoutingInfo {

	public enum TurnDirection {
		GO_STRAIGHT(R.drawable.ic_turn_straight, R.string.mapview_turn_straight);

		private final int mDrawableRes;
		private final int mTextRes;

		TurnDirection(int drawableRes, int textRes) {
			mDrawableRes = drawableRes;
			mTextRes = textRes;
		}

		public void setTurnDrawable(ImageView imageView) {
			imageView.setImageResource(mDrawableRes);
		}
	}

	public String mDistanceToTurn;
	public String mTurnUnitsSuffix;
	public TurnDirection mTurnDirection;
	private String mFinalTarget;

	public TotalRoutingInfo(String distanceToTurn, String turnUnitsSuffix, TurnDirection turnDirection) {
		mDistanceToTurn = distanceToTurn;
		mTurnUnitsSuffix = turnUnitsSuffix;
		mTurnDirection = turnDirection;
	}

	public void setFinalTarget(String finalTarget) {
		mFinalTarget = finalTarget;
	}

	/**
	 * The turn in words, e.g. "Go straight", followed by the target when one is set: "Go straight
	 * towards City Hall".
	 */
	public CharSequence makeDirectionString(Context context) {
		String direction = context.getString(mTurnDirection.mTextRes);
		if (TextUtils.isEmpty(mFinalTarget)) {
			return direction;
		}
		return context.getString(R.string.mapview_turn_towards, direction, mFinalTarget);
	}
}
