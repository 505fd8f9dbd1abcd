package com.mileren.newton.interfaces;

import com.mileren.newton.MetaInfo;
import com.mileren.newton.exceptions.UserMetaInfoException;

/**
 * Outcome of a user meta info request.
 */
public interface IMetaInfoCallBack {
	void onSuccess(MetaInfo metaInfo);

	/**
	 * Failures arrive as an exception object, not a NewtonError.
	 */
	void onFailure(UserMetaInfoException error);
}
