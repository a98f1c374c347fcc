package com.tortemex.news2.fragment;

/**
 * The subscriptions page of MyRecSubscriptionActivity: the user's subscriptions and the
 * recommended ones, as SubscriptionNewFragment shows them.
 */
public class MyRecSubscripFragment extends SubscriptionNewFragment {
}
