/*
 * Serializable class with no fields; only a no-argument constructor.
 */
package pe.com.torlalin.bean;

import java.io.Serializable;

public class OrderResponse  implements Serializable  {
	
	public OrderResponse() {
		super();
	}

}
