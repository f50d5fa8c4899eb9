import com.app.plugin.host.lib.reflect.Reflector;

// Run after the build: java -cp target/classes example/Example.java
public class Example {
    public static class Greeter {
        private String name = "nobody";

        public String greet(int times) {
            return ("Hello, " + name + "! ").repeat(times).trim();
        }
    }

    public static void main(String[] args) {
        // classes of a single-file program live in its own class loader, so hand it over
        Reflector greeter = Reflector.forName(Greeter.class.getName(), Example.class.getClassLoader())
                .newInstance();
        System.out.println("created: " + greeter.get().getClass().getSimpleName());

        greeter.setField("name", "plug-in");
        System.out.println("name set: " + ((Greeter) greeter.get()).name);

        String greeting = greeter.callMethod("greet", Integer.valueOf(2)).get();
        System.out.println("greet(2): " + greeting);
    }
}
