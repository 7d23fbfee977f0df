/*
 * Callback for passing an Activity result, with its request code, result code and Intent, to an
 * implementer.
 */
package cn.com.dranomex.sva.question.view;

import android.content.Intent;

public interface OnActivityResult
{
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
