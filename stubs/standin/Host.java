/*
 * Stand-in host: the loader that stands in for NeoForge's. Before any target class loads it
 * installs an instrumentation agent, boots the real Mixin library with the configs that
 * neoforge.mods.toml names, hooks class loading into Mixin's transformer, and then constructs the
 * @Mod class with a real event bus and a stand-in mod container.
 */
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.stream.Stream;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Host {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    /** Bytes no JVM accepts as a class, handed back for a class that failed to mix. */
    private static final byte[] UNLOADABLE = {0};

    private static ModContainer container;

    private Host() {
    }

    /** Loads the mod once per JVM, with its config files under gameDir; later calls return its container. */
    public static synchronized ModContainer load(Path gameDir) throws Exception {
        if (container != null) {
            return container;
        }
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Config mods;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            mods = new TomlParser().parse(reader);
        }
        Instrumentation instrumentation = ByteBuddyAgent.install();
        MixinBootstrap.init();
        for (Config mixins : mods.<List<Config>>get("mixins")) {
            Mixins.addConfiguration(mixins.get("config"));
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new MixinHook(((HostMixinService) MixinService.getService()).createTransformer()));

        String modId = mods.<List<Config>>get("mods").get(0).get("modId");
        Path classes = Path.of(modsToml.toURI()).getParent().getParent();
        ModContainer loaded = new ModContainer(gameDir);
        modClass(classes, modId).getConstructor(IEventBus.class, ModContainer.class)
                .newInstance(BusBuilder.builder().build(), loaded);
        container = loaded;
        return container;
    }

    /** The class under classes annotated @Mod(modId), found without loading any class. */
    private static Class<?> modClass(Path classes, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                List<AnnotationNode> annotations = node.visibleAnnotations != null ? node.visibleAnnotations : List.of();
                for (AnnotationNode annotation : annotations) {
                    if (annotation.desc.equals(MOD_ANNOTATION) && modId.equals(annotation.values.get(1))) {
                        return Class.forName(node.name.replace('/', '.'));
                    }
                }
            }
        }
        throw new ClassNotFoundException("no @Mod(\"" + modId + "\") under " + classes);
    }

    /** Hands each class from a class folder (not the JDK's, not a library jar's) to Mixin. */
    private record MixinHook(IMixinTransformer transformer) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                                ProtectionDomain domain, byte[] bytes) {
            URL location = domain == null || domain.getCodeSource() == null ? null : domain.getCodeSource().getLocation();
            if (loader == null || className == null || location == null || location.getPath().endsWith(".jar")) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                return transformer.transformClassBytes(name, name, bytes);
            } catch (Throwable error) {
                // The JVM ignores what a transformer throws and would load the class unmixed.
                error.printStackTrace();
                return UNLOADABLE;
            }
        }
    }
}
