/*
 * Stand-in for the GPU renderer: a GL10 made with java.lang.reflect.Proxy. There is no GPU here,
 * so it draws nothing. It records every call with its arguments (a buffer is recorded as the
 * values it holds), hands out fresh names from glGenTextures, and returns 0 (false, null) where a
 * call returns a value.
 */
package bradeto.engine.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class RecordingGL implements InvocationHandler {

	public static class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}
	}

	public final List<Call> calls = new ArrayList<Call>();
	public final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	private int nextName = 1;

	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (method.getDeclaringClass() == Object.class) {
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			return "RecordingGL";
		}
		if (name.equals("glGenTextures") && args[1] instanceof int[]) {
			for (int i = 0; i < (Integer)args[0]; i++) ((int[])args[1])[(Integer)args[2] + i] = nextName++;
		}
		Object[] values = (args == null) ? new Object[0] : args.clone();
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof FloatBuffer) {
				FloatBuffer buffer = ((FloatBuffer)values[i]).duplicate();
				float[] copy = new float[buffer.limit()];
				buffer.position(0);
				buffer.get(copy);
				values[i] = copy;
			} else if (values[i] instanceof int[]) {
				values[i] = ((int[])values[i]).clone();
			}
		}
		calls.add(new Call(name, values));

		Class<?> type = method.getReturnType();
		if (type == int.class) return 0;
		if (type == boolean.class) return false;
		return null;
	}

	public List<Call> named(String name) {
		List<Call> found = new ArrayList<Call>();
		for (Call call : calls) if (call.name.equals(name)) found.add(call);
		return found;
	}

	/**
	 * The corners (x, y pairs: top-left, top-right, bottom-left, bottom-right) of each quad drawn,
	 * from the vertex pointer set before each glDrawArrays.
	 */
	public List<float[]> quads() {
		List<float[]> quads = new ArrayList<float[]>();
		float[] vertex = null;
		for (Call call : calls) {
			if (call.name.equals("glVertexPointer")) vertex = (float[])call.args[3];
			if (call.name.equals("glDrawArrays")) quads.add(vertex);
		}
		return quads;
	}
}
