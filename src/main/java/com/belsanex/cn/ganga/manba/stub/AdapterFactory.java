/*
 * Hands out the adapter objects for charging, lifecycle, exit, user management and extension
 * calls, creating each one on first request and returning that same instance afterwards. Instances
 * belong to one factory, so a second AdapterFactory builds its own set, though ChargerImpl and
 * UserManagerImpl keep their pay and listener state in static fields that every instance shares.
 */
package com.belsanex.cn.ganga.manba.stub;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUserManager;

public class AdapterFactory implements IAdapterFactory {
	
	private ChargerImpl chargerImpl;
	private ActivityStubImpl activityStubImpl;
	private ExiterImpl exiterImpl;
	private UserManagerImpl userManagerImpl;
	private ExtendImpl extend;


	@Override
	public ICharger charger() {
		if(chargerImpl == null){
			chargerImpl = new ChargerImpl();
		}
		return chargerImpl;
	}

	@Override
	public IActivityStub activityStub() {
		if(activityStubImpl==null){
			activityStubImpl = new ActivityStubImpl();
		}
		return activityStubImpl;
	}

	@Override
	public IExiter exiter() {
		if(exiterImpl == null){
			exiterImpl = new ExiterImpl();
		}
		return exiterImpl;
	}

	@Override
	public IUserManager userManager() {
		if(userManagerImpl == null){
			userManagerImpl = new UserManagerImpl();
		}
		return userManagerImpl;
	}

	@Override
	public IExtend extend() {
		if(extend == null){
			extend = new ExtendImpl();
		}
		return extend;
	}


}
