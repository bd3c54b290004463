// Host build step (not app code): copies Robolectric's android-all jar and adds the vendor framework members the
// app calls (BluetoothAdapter.semIsBleEnabled / semGetLocalBleIrk / semSetStandAloneBleMode,
// Debug.semIsProductDev, Build.VERSION.SEM_INT); their bodies call the stand-in host.VendorDevice.
package host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class VendorAndroidAll {
    static final String DEVICE = "host/VendorDevice";

    public static void main(String[] args) throws Exception {
        File in = new File(args[0]);
        File out = new File(args[1]);
        if (out.exists() && out.lastModified() >= in.lastModified()) {
            return;
        }
        out.getParentFile().mkdirs();
        File tmp = new File(out.getPath() + ".tmp");
        try (JarFile jar = new JarFile(in); JarOutputStream os = new JarOutputStream(new FileOutputStream(tmp))) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                byte[] bytes;
                try (InputStream is = jar.getInputStream(entry)) {
                    bytes = is.readAllBytes();
                }
                String name = entry.getName();
                if (name.equals("android/bluetooth/BluetoothAdapter.class")) {
                    bytes = patch(bytes, false);
                } else if (name.equals("android/os/Debug.class")) {
                    bytes = patch(bytes, false);
                } else if (name.equals("android/os/Build$VERSION.class")) {
                    bytes = patch(bytes, true);
                }
                os.putNextEntry(new JarEntry(name));
                os.write(bytes);
                os.closeEntry();
            }
        }
        if (!tmp.renameTo(out)) {
            throw new IllegalStateException("cannot write " + out);
        }
    }

    static byte[] patch(byte[] bytes, boolean versionClass) {
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            String owner;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                owner = name;
                super.visit(version, access, name, signature, superName, interfaces);
            }

            @Override
            public void visitEnd() {
                if (versionClass) {
                    cv.visitField(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "SEM_INT", "I", null, null).visitEnd();
                } else if (owner.equals("android/os/Debug")) {
                    forward("semIsProductDev", "()Z", "()Z", true, Opcodes.IRETURN);
                } else {
                    forward("semIsBleEnabled", "()Z", "(Ljava/lang/Object;)Z", false, Opcodes.IRETURN);
                    forward("semGetLocalBleIrk", "()[B", "(Ljava/lang/Object;)[B", false, Opcodes.ARETURN);
                    forward("semSetStandAloneBleMode", "(Z)Z", "(Ljava/lang/Object;Z)Z", false, Opcodes.IRETURN);
                }
                super.visitEnd();
            }

            void forward(String name, String desc, String deviceDesc, boolean isStatic, int returnOp) {
                MethodVisitor mv = cv.visitMethod(Opcodes.ACC_PUBLIC | (isStatic ? Opcodes.ACC_STATIC : 0), name, desc, null, null);
                mv.visitCode();
                if (!isStatic) {
                    mv.visitVarInsn(Opcodes.ALOAD, 0);
                    if (desc.startsWith("(Z")) {
                        mv.visitVarInsn(Opcodes.ILOAD, 1);
                    }
                }
                mv.visitMethodInsn(Opcodes.INVOKESTATIC, DEVICE, name, deviceDesc, false);
                mv.visitInsn(returnOp);
                mv.visitMaxs(0, 0);
                mv.visitEnd();
            }
        }, 0);
        return writer.toByteArray();
    }
}
