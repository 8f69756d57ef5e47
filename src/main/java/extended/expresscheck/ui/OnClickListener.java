/*
 * Click callback that receives the clicked view and its work area.
 */
package extended.expresscheck.ui;

import pos.WorkArea;

public interface OnClickListener {
	public void clicked(View btn, WorkArea context);
}
