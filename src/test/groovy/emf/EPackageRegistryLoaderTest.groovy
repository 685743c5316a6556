/*
 * Tests EPackageRegistryLoader as a caller uses it.
 */
package emf

import org.eclipse.emf.common.util.URI
import org.eclipse.emf.ecore.EFactory
import org.eclipse.emf.ecore.EPackage
import org.eclipse.emf.ecore.EcoreFactory
import org.eclipse.emf.ecore.xmi.XMLResource
import org.junit.After
import org.junit.Test

class EPackageRegistryLoaderTest {

	/**
	 * Registry keys added by put; the global EPackage registry outlives each test, so removeKeys
	 * drops them afterwards to keep tests from seeing each other's packages.
	 */
	def keys = []

	@After
	void removeKeys() {
		keys.each { EPackage.Registry.INSTANCE.remove(it) }
	}

	/**
	 * Registers the entry in the global registry and records its key for cleanup, then returns the
	 * entry so callers can keep using it.
	 */
	def put(String key, entry) {
		keys.add(key)
		EPackage.Registry.INSTANCE.put(key, entry)
		entry
	}

	// package NAME with a class Item, under key:NAME
	EPackage put(String name) {
		EPackage p = EcoreFactory.eINSTANCE.createEPackage()
		p.name = name
		// The prefix is the name plus "P": "copied" gives "copiedP", which the lookup assertions
		// below expect.
		p.nsPrefix = name + "P"
		p.nsURI = "urn:" + name
		// The one EClass named Item matches the root element of the instance document loaded in
		// the copy test.
		p.EClassifiers.add(EcoreFactory.eINSTANCE.createEClass())
		p.EClassifiers[0].name = "Item"
		put("key:" + name, p)
	}

	def load(EPackageRegistryLoader loader, String name, String text) {
		// Each call gets a fresh temporary directory, so the file name alone sets the file's
		// extension, or leaves it without one.
		File f = new File(File.createTempDir(), name)
		f.text = text
		loader.resourceSet.getResource(URI.createFileURI(f.path), true)
	}

	@Test
	void loadsEcoreFile() {
		def res = load(new EPackageRegistryLoader(), "shop.ecore", '''<ecore:EPackage
			xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xmlns:ecore="http://www.eclipse.org/emf/2002/Ecore"
			name="shop"><eClassifiers xsi:type="ecore:EClass" name="Order"/></ecore:EPackage>''')
		// read by Ecore's own factory
		assert res.defaultSaveOptions[XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE]
		assert res.contents[0].name == "shop" && res.contents[0].getEClassifier("Order")
	}

	@Test
	void copiesPackageRecordsLookupsAndLoadsXmiWithoutExtension() {
		EPackage p = put("copied")
		def loader = new EPackageRegistryLoader()
		assert loader.resourceSet.packageRegistry.getEPackage("urn:copied").is(p)
		// The prefix maps to the registry key, "key:copied", rather than to the nsURI.
		assert loader.nsPrefixToUri["copiedP"] == "key:copied"
		assert loader.nameToNsPrefix["copied"] == "copiedP"
		def item = load(loader, "instances", '<c:Item xmlns:c="urn:copied"/>').contents[0]
		assert item.eClass().is(p.EClassifiers[0])
	}

	@Test
	void skipsDescriptorsThatThrowOrGiveNull() {
		// The entry that throws and the entry that gives null sit beside a normal package, which
		// must still be copied.
		put("key:throws", new EPackage.Descriptor() {
			EPackage getEPackage() { throw new IllegalStateException("broken") }
			EFactory getEFactory() { null }
		})
		put("key:null", new EPackage.Descriptor() {
			EPackage getEPackage() { null }
			EFactory getEFactory() { null }
		})
		EPackage p = put("beside")
		assert new EPackageRegistryLoader().resourceSet.packageRegistry.getEPackage("urn:beside").is(p)
	}
}
