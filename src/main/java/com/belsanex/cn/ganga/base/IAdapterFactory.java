package com.belsanex.cn.ganga.base;

/**
 * Gives the channel's adapters. One factory stands behind each channel.
 */
public interface IAdapterFactory {
	/**
	 * Each getter returns one adapter for this channel.
	 */
	ICharger charger();

	IActivityStub activityStub();

	IExiter exiter();

	IUserManager userManager();

	IExtend extend();
}
