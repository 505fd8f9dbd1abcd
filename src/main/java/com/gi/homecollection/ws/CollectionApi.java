package com.gi.homecollection.ws;

import com.gi.homecollection.exception.ServiceException;
import com.gi.homecollection.ws.dto.Collection;

/**
 * Recursos del Api HomeCollection. Consulta los servicios RestFull disponibles  formar las urls.
 *
 */
public interface CollectionApi {
    /**
     * Typed as Object, so the values only work through string concatenation or append, as in the
     * URL built by implementations.
     */
    public static final Object infoPath = "info";
    public static final Object applicationsPath = "applications";

	/**
	 * Obtiene el collection para esta applicacion. {@link Collection}
	 */
    public Collection fetchCollection() throws ServiceException;
}
