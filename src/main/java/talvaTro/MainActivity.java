/*
 * An activity whose creation only runs the base Activity setup.
 */
package talvaTro;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
	}

}
