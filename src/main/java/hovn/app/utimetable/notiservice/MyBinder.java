/*
 * Empty Binder subclass that adds no members to Binder.
 */
package hovn.app.utimetable.notiservice;

import android.os.Binder;

public class MyBinder extends Binder{
}
