// Stand-in for a media player data spec; RequestFailureException only takes it as a parameter.
package upstream;

public class DataSpec {
}
