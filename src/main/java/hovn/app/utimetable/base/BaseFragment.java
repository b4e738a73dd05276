/*
 * Shared base for support-library fragments. It logs each lifecycle callback under the subclass's
 * simple name and stores the host activity in gContext during onCreate. The jump helpers start
 * activities through gContext, and the finishing variants cast it to Activity and finish it. These
 * helpers can therefore be called only after onCreate has run, and only while the fragment has a
 * host activity.
 */
package hovn.app.utimetable.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import hovn.app.utimetable.util.kd.LogUtil;

/**
 * 此为fragment的基类<br>
 * 可以用于导航栏的界面，为此写多个[自定义]fragment类<br>
 */
public abstract class BaseFragment extends Fragment
{
    /**
     * The tag comes from the runtime class, so each subclass logs under its own name.
     */
    public String gTag = this.getClass().getSimpleName();
    /**
     * Null until onCreate, then the host activity; it is not cleared in onDetach.
     */
    public Context gContext;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        LogUtil.verbose(gTag, "onAttach() call");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 将上下文赋值给gContext
        gContext = getActivity();
        // gContext is assigned after super.onCreate, from the activity the fragment is attached
        // to.
        LogUtil.verbose(gTag, "onCreate() call");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        LogUtil.verbose(gTag, "onActivityCreated() call");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.verbose(gTag, "onViewCreated() call");
    }

    @Override
    public void onStart()
    {
        super.onStart();
        LogUtil.verbose(gTag, "onStart() call");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtil.verbose(gTag, "onResume() call");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        LogUtil.verbose(gTag, "onPause() call");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        LogUtil.verbose(gTag, "onStop() call");
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        LogUtil.error(gTag, "onLowMemory() call");
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LogUtil.verbose(gTag, "onDestroyView() call");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LogUtil.verbose(gTag, "onDestroy() call");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        LogUtil.verbose(gTag, "onDetach() call");
    }
    
    // //**********************************************以下是基础功能*****************************************************
    
    /**
     * 跳转到指定的Activity，不结束
     */
    public void jumpActivity(Class<?> TargetActitivity)
    {
        // The explicit Intent is built and started from the host activity rather than from the
        // fragment.
        gContext.startActivity(new Intent(gContext, TargetActitivity));
    }
    
    /**
     * 跳转到指定的Activity，并结束当前Activity
     */
    public void jumpAndFinishActivity(Class<?> TargetActitivity)
    {
        // The cast holds because gContext came from getActivity(); the whole host activity
        // finishes, not only this fragment.
        gContext.startActivity(new Intent(gContext, TargetActitivity));
        ((Activity) gContext).finish();
    }
    
    /**
     * 往指定的目标跳转，不结束
     */
    public void jumpActivity(Class<?> TargetActitivity, Bundle bundle)
    {
        Intent intent = new Intent(gContext, TargetActitivity);
        intent.putExtras(bundle);
        // The bundle's extras are copied into the Intent before the host activity starts the
        // target.
        gContext.startActivity(intent);
    }
    
    /**
     * 往指定的目标跳转，并结束当前Activity
     */
    public void jumpAndFinishActivity(Class<?> TargetActitivity, Bundle bundle)
    {
        Intent intent = new Intent(gContext, TargetActitivity);
        intent.putExtras(bundle);
        // The target is started before the host activity is finished, the same order as the
        // variant without a bundle.
        gContext.startActivity(intent);
        ((Activity) gContext).finish();
    }
}
