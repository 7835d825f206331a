/*
 * Abstract fragment type extending BaseFragment with no members of its own.
 */
package com.selviza.ejd.main;

import com.wang.common.framework.BaseFragment;

public abstract class EJDFragment extends BaseFragment {
}
