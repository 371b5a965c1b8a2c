/*
 * Prints a fixed version string to standard output when run.
 */
package air.com.meltevio.ImmersiveBooks;

public class GetVersionCode
{
	public static void main (String[] parameters)
	{
		System.out.println("2.5.1");
	}
}
