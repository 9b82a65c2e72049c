/*
 * Switches a single container between fragments chosen by tag. Callers register each tag with its
 * fragment class first. showFragment then hides the current fragment and looks the tag up in the
 * FragmentManager. It either shows an existing instance or creates one by reflection through
 * createFragment, then commits and records it as current. The state shared across calls is
 * currentFragment, currentTag and the fragments map. Every registered class must extend
 * BaseFragment, because results are cast to it.
 */
package com.zenvetra.khy.module.resource.utils;

import android.text.TextUtils;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenvetra.driver.common.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于切换fragment
 */
public class FragmentSwitcher {
    // 当前显示的fragment
    private BaseFragment currentFragment = null;
    // 当前显示的fragment的tag
    private String currentTag = null;
    // 装载fragment的容器的ID
    private int containerId;
    // key-value，key为fragment对应的tag，value为fragment的类名
    private Map<String , Class<?>> tagClasses = new HashMap<>();
    // key-value，key为fragment对应的tag，value为fragment的id
    private Map<String , Integer> tagIds = new HashMap<>();
    // 生成fragment的id时使用，每次自增1
    private AtomicInteger idCounter = new AtomicInteger(0);
    // key-value，key为fragment对应的tag，value为fragment类的实例
    private Map<String , Fragment> fragments = new HashMap<>();

    private FragmentManager fragmentManager;

    public FragmentSwitcher(@IdRes int containerId, FragmentManager fragmentManager) {
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
    }

    /**
     * 先将之前显示的隐藏起来，再看要显示启来是否与当前要显示的即将显示的fragment是同一个，如果是，则不再显示
     */
    private boolean hideCurrentUnlessSame(FragmentTransaction ft, String curNavName){
        // Before any fragment has been shown there is nothing to hide, so false lets showFragment
        // go on and add one.
        if(TextUtils.isEmpty(currentTag))
            return false;

        if(null == currentFragment)
            return false;

        // The same tag backed by the same registered class means the requested fragment is already
        // on screen, so true tells the caller to skip the whole transaction. The same tag with a
        // different class returns false without hiding anything.
        if(TextUtils.equals(curNavName, currentTag)){
            if(currentFragment.getClass().equals(tagClasses.get(curNavName)))
                return true;
        }else{
            // The hide is only queued in the caller's transaction and takes effect when that
            // transaction is committed.
            if(!currentFragment.isHidden())
                ft.hide(currentFragment);
        }

        return false;
    }

    /**
     * 注册Fragment
     * @param tag 在本项目中可以使用fragment类的名称作为tag
     * @param curNavClass 继承后Fragment的类名
     */
    public void registerFragment(String tag , Class<?> curNavClass){
        // An empty tag or a null class is silently ignored. Registering a tag again overwrites its
        // class and gives it a new id.
        if(TextUtils.isEmpty(tag))
            return;

        if(null == curNavClass)
            return;

        tagClasses.put(tag , curNavClass);
        // Ids start at 1 and rise by one per registration, so the third registration gets 3.
        tagIds.put(tag , idCounter.addAndGet(1));
    }

    /**
     * 返回fragments：key-value结构
     */
    public Map<String , Fragment> getFragments(){
        return fragments;
    }

    /**
     * 获取当前的fragment
     */
    public BaseFragment getCurrentFragment(){
        return currentFragment;
    }

    /**
     * 获取当前fragment的tag
     */
    public String getCurrentTag(){
        return currentTag;
    }

    /**
     * 根据tag创建对应的fragment
     */
    public BaseFragment createFragment(String curNavName) {
        if (TextUtils.isEmpty(curNavName))
            return null;

        BaseFragment fragment = null;
        try {
            // Looks up the registered class by name and calls its no-arg constructor. For an
            // unregistered tag, tagClasses.get returns null and getName throws, which the catch
            // turns into a null result. The same happens for a class with no accessible no-arg
            // constructor or one that is not a BaseFragment.
            fragment = (BaseFragment) Class.forName(tagClasses.get(curNavName).getName())
                    .newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * 方法同步
     * 显示fragment或者创建一个新的fragment并显示出来
     */
    synchronized public void showFragment(String curNavName) {

        // 开始管理fragment
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // 将以前显示的fragemnt隐藏起来
        if(hideCurrentUnlessSame(fragmentTransaction, curNavName))
            return; // 直接返回，不再重新创建和显示了

        // 查找是否已有需要显示的fragment
        Fragment fragmentTemp = fragmentManager.findFragmentByTag(curNavName);

        // A tag not yet known to the FragmentManager gets a fresh instance added under that tag.
        if (fragmentTemp == null) {
            fragmentTemp = createFragment(curNavName);

            fragmentTransaction.add(containerId, fragmentTemp, curNavName);
        } else {

            // A found fragment is reused only if it is still added and of the registered class.
            // Otherwise a new instance replaces whatever the container holds.
            if (fragmentTemp.getClass().equals(tagClasses.get(curNavName))
                    && fragmentTemp.isAdded()) {
                fragmentTransaction.show(fragmentTemp);
            } else {
                fragmentTemp = createFragment(curNavName);
                fragmentTransaction.replace(containerId, fragmentTemp,
                        curNavName);
            }
        }

        // Keeps only the latest instance per tag.
        fragments.put(curNavName, fragmentTemp);

        // 执行动作
        fragmentTransaction.commitAllowingStateLoss();

        // commitAllowingStateLoss schedules the transaction rather than running it, so these
        // fields are updated before the fragment is attached. The cast requires a BaseFragment.
        currentFragment = (BaseFragment) fragmentTemp;
        currentTag = curNavName;
    }

}
